/*
 * Pairs an integer type with a list of strings.
 */
package com.garvimex.eclerk_pharma.presentation.model

class RowStat(var type: Int, var list: List<String>)
