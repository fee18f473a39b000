/*
 * Maps a deep-link URI to the item it points at by testing a fixed series of regular expressions
 * against the URI's full string and returning a stub for the first pattern that matches. Each stub
 * carries only an identifier (an id, an import id, or a source id looked up in Config), not loaded
 * content. A link of the form application/<id>/<rest> is the one nested case: its remainder is
 * rebuilt as a new URI and analysed again when the id is this app's own, otherwise it is wrapped
 * for hand-off to that app.
 */
package fr.zenberel.modules.common.deeplink

import android.net.Uri
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.model.item.App
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.model.item.Module
import fr.zenberel.modules.common.model.item.Network
import fr.zenberel.modules.common.model.item.Webcam
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.utils.EnumUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class CommonDeepLinkAnalyser {
    companion object {
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun analyse(uri: Uri): BaseItem? {
            var matchResult: MatchResult?

            val appRegex = "application/(\\d+)$"
                .toRegex()
            // Checked before the nested form; because of the end anchor, a URI ending in
            // application/12 gives App(12), while application/12/... falls through to the next
            // check. A digit run too long for a Long makes toLong throw NumberFormatException.
            if (appRegex.find(uri.toString()) != null) {
                matchResult = appRegex.find(uri.toString())
                val appId: Long = matchResult!!.groups[1]!!.value.toLong()
                return App(appId)
            }
            val subDeepLinkRegex = "application/(\\d+)/(.*)$"
                .toRegex()
            // Group 2 takes everything after the id, query included, up to the end.
            if (subDeepLinkRegex.find(uri.toString()) != null) {
                matchResult = subDeepLinkRegex.find(uri.toString())
                val appId: Long = matchResult!!.groups[1]!!.value.toLong()
                // Only the original scheme and the remainder survive, so the authority and the
                // application/<id> prefix are dropped before analysing again.
                val deeplink = Uri.Builder().scheme(uri.scheme).appendEncodedPath(
                    matchResult.groups[2]!!.value
                ).build()
                // A deep link aimed at this app is resolved here, otherwise it is forwarded to the other app
                return if (appId == Config.getInstance().id) {
                    // For example, with Config id 12, a URI ending application/12/data/article/5
                    // is analysed again with its remainder and returns an Article with id 5.
                    analyse(deeplink)
                } else {
                    App(appId, Network(null, deeplink.toString(), false))
                }
            }
            val moduleDeepLinkRegex = "data/module/(\\d+)$"
                .toRegex()
            if (moduleDeepLinkRegex.find(uri.toString()) != null) {
                matchResult = moduleDeepLinkRegex.find(uri.toString())
                val moduleId = matchResult!!.groups[1]!!.value.toLong()
                val module = Module()
                module.id = moduleId
                return module
            }
            val moduleTypeDeepLinkRegex = "data/module\\?type=(\\w+)$"
                .toRegex()
            // The type key is turned into a ModuleType, and the module returned gets the id of the
            // first configured source for that type, not a module id taken from the link.
            if (moduleTypeDeepLinkRegex.find(uri.toString()) != null) {
                matchResult = moduleTypeDeepLinkRegex.find(uri.toString())
                val type =
                    EnumUtils.fromKey(
                        ModuleType.values(),
                        matchResult!!.groups[1]!!.value
                    )
                val source = Config.getInstance().getFirstSourceForKey(type)
                if (source != null) {
                    val module = Module()
                    module.id = source.id
                    return module
                }
                // A recognised link whose type has no configured source yields null rather than
                // trying the later patterns.
                return null
            }
            val moduleAnalyticsDeepLinkRegex = "data/module\\?analytics=(.+)$"
                .toRegex()
            if (moduleAnalyticsDeepLinkRegex.find(uri.toString()) != null) {
                matchResult = moduleAnalyticsDeepLinkRegex.find(uri.toString())
                // The key is percent-decoded as UTF-8 before lookup, which is where the declared
                // UnsupportedEncodingException can come from.
                val analyticsKey = URLDecoder.decode(matchResult!!.groups[1]!!.value, "UTF-8")
                val source = Config.getInstance().getSourceWithAnalytics(analyticsKey)
                if (source != null) {
                    val module = Module()
                    module.id = source.id
                    return module
                }
                return null
            }
            val articleDeepLinkRegex = "data/article/(\\d+)$"
                .toRegex()
            if (articleDeepLinkRegex.find(uri.toString()) != null) {
                matchResult = articleDeepLinkRegex.find(uri.toString())
                val contentId: Long = matchResult!!.groups[1]!!.value.toLong()
                val article = Article()
                article.id = contentId
                return article
            }
            // The import id may be any run of printable ASCII characters, from space to tilde, and
            // is kept as a string without decoding.
            val articleCrmDeepLinkRegex = "data/article\\?importId=([ -~]+)$"
                .toRegex()
            if (articleCrmDeepLinkRegex.find(uri.toString()) != null) {
                matchResult = articleCrmDeepLinkRegex.find(uri.toString())
                val externalContentId = matchResult!!.groups[1]!!.value
                val article = Article()
                article.importId = externalContentId
                return article
            }
            val webcamDeepLinkRegex = "data/webcam/(\\d+)$"
                .toRegex()
            if (webcamDeepLinkRegex.find(uri.toString()) != null) {
                matchResult = webcamDeepLinkRegex.find(uri.toString())
                val webcamID: Long = matchResult!!.groups[1]!!.value.toLong()
                val webcam = Webcam()
                webcam.id = webcamID
                return webcam
            }
            // A URI that matches none of the patterns yields null.
            return null
        }
    }
}
