package fr.zenberel.modules.login.core.model

import fr.zenberel.modules.login.core.model.config.Provider
import java.io.Serializable

/** The connected user; `specific` is the provider's session data, sent back on logout and token. */
class Profile : Serializable {
    var providerType: String? = null
    var username: String? = null
    var firstname: String? = null
    var lastname: String? = null
    var email: String? = null
    var provider: Provider? = null
    var specific: HashMap<String, Any?>? = null

    /** "firstname lastname", or the username when both are missing. */
    val fullname: String
        get() = listOfNotNull(firstname, lastname).joinToString(" ").ifBlank { username ?: "" }
}
