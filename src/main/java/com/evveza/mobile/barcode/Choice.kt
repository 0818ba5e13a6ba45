package com.evveza.mobile.barcode

/** One product the scanner offers to choose from. */
data class Choice(val id: String, val name: String)
