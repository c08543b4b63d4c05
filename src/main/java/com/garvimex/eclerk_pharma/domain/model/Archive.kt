/*
 * Holds a list of ViolationI records and an integer dateTime.
 */
package com.garvimex.eclerk_pharma.domain.model

class Archive {
    var recoredList: MutableList<ViolationI> = ArrayList()
    var dateTime: Int = 0
}
