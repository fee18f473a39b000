/*
 * The login providers offered for a source; defaults to empty.
 */
package fr.zenberel.modules.login.core.model.config

import java.io.Serializable

class Configuration : Serializable {
    var providers: List<Provider> = emptyList()
}
