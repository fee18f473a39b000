/*
 * Maps Graph's snake_case first_name and last_name onto Kotlin properties. Unknown fields are
 * ignored and missing ones stay null.
 */
package fr.zenberel.modules.login.core.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** The Graph "me" answer. */
@JsonIgnoreProperties(ignoreUnknown = true)
class FacebookUser {
    var id: String? = null
    @field:JsonProperty("first_name")
    var firstName: String? = null
    @field:JsonProperty("last_name")
    var lastName: String? = null
    var email: String? = null
}
