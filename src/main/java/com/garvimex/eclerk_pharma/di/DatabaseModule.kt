/*
 * Empty Dagger module with no bindings, included by other modules.
 */
package com.garvimex.eclerk_pharma.di

import dagger.Module

@Module
class DatabaseModule
