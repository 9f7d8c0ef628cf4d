package com.veldenix.mxrbapw.com.entity

/**
 * Posted when a print record has been saved.
 */
class RefreshPrintRecordEvent(val model: PrintRecordModel)
