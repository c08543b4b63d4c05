/*
 * Named outcomes that progress reports can carry.
 */
package com.garvimex.eclerk_pharma.utils

enum class ProgressEvent {
    ERROR,
    ERROR_CONNECT,
    ERROR_LOADING,
    ERROR_TRANSCIEVE,
    FINISHED,
    SUCCESS,
    SUBSCRIBE
}
