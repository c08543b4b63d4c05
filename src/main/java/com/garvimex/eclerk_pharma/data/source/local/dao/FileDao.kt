/*
 * Empty interface; it declares no members for implementers to provide.
 */
package com.garvimex.eclerk_pharma.data.source.local.dao

interface FileDao
