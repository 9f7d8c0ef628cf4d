package com.veldenix.mxrbapw.com.entity

/** An article: img is its picture's address, miaosu its short description. */
class ZXModel(val title: String, val content: String, val img: String, val miaosu: String)
