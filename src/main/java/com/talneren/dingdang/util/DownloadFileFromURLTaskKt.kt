/*
 * Top-level strings a download task fills in for its listener.
 */
@file:JvmName("DownloadFileFromURLTaskKt")

package com.talneren.dingdang.util

internal lateinit var outputPath:String

lateinit var destURL:String

internal lateinit var error:String
