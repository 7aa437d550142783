package network

/**
 * JSON body of ApiServer's requests: each entry is one field of the posted object (Gson writes a
 * map as a JSON object).
 */
class RequestParams : LinkedHashMap<String, Any?>()
