/*
 * Lets Jackson pick the provider class from the JSON "type" property: "IN_APP" gives InAppProvider
 * and "FACEBOOK" gives FacebookProvider. Unknown properties are ignored. Provider is Serializable,
 * and so are its subclasses, so a serialized Profile can hold one.
 */
package fr.zenberel.modules.login.core.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(
        JsonSubTypes.Type(value = InAppProvider::class, name = "IN_APP"),
        JsonSubTypes.Type(value = FacebookProvider::class, name = "FACEBOOK"))
@JsonIgnoreProperties(ignoreUnknown = true)
abstract class Provider : Serializable

/** Login against the app's backend; `urlApiLogin` is relative to the API root. */
class InAppProvider : Provider() {
    var urlApiLogin: String = ""
}

class FacebookProvider : Provider()
