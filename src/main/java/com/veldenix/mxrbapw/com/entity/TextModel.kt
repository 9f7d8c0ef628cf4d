/*
 * Parses the speech service's error JSON into nested holders that keep only the error message.
 */
package com.veldenix.mxrbapw.com.entity

import org.json.JSONObject

/** The speech service's error answer: {"Response":{"Error":{"Code":..,"Message":..}}}. */
class TextModel(val response: Response) {

    class Response(val error: Error)

    class Error(val message: String)

    companion object {
        /** Null when the text is no such answer. */
        @JvmStatic
        fun parse(json: String?): TextModel? = try {
            // A null input, malformed JSON or any missing key throws and yields null, while
            // {"Response":{"Error":{"Message":"x"}}} gives message "x".
            val error = JSONObject(json!!).getJSONObject("Response").getJSONObject("Error")
            TextModel(Response(Error(error.getString("Message"))))
        } catch (e: Exception) {
            null
        }
    }
}
