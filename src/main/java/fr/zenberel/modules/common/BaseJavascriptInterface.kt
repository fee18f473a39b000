/*
 * Sends a bridge method's answer back to the page as JSON by evaluating a guarded call, so a page
 * without the callback ignores it. The overloads without a name take it from the call stack: the
 * first frame on the current thread that belongs to this class or a superclass and to a method
 * marked @JavascriptInterface.
 */
package fr.zenberel.modules.common

import android.content.Context
import android.webkit.JavascriptInterface
import com.fasterxml.jackson.databind.ObjectMapper
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.ui.BaseWebViewFragment

/**
 * A module's JavaScript bridge. Each answer calls, in the page,
 * `window.onZenberelCallback(moduleKey, name, error, data)`.
 */
open class BaseJavascriptInterface(val webViewFragment: BaseWebViewFragment, val moduleType: ModuleType) {

    /** Serialises the answers; subclasses may configure it. */
    val jsonMapper: ObjectMapper = ObjectMapper()

    fun callCallback(arg: Any?) = answer(callerName(), null, arg)

    fun callCallback(name: String, arg: Any?) = answer(name, null, arg)

    fun callCallbackWithoutArg() = answer(callerName(), null, null)

    fun callCallbackWithoutArg(name: String) = answer(name, null, null)

    fun callCallbackWithError(name: String, message: String) = answer(name, message, null)

    inline fun <reified T> Context.consumeContext(block: (T) -> Unit) {
        if (this is T) block(this)
    }

    /** The @JavascriptInterface method of this object that is running on the current thread. */
    private fun callerName(): String {
        val classes = generateSequence<Class<*>>(javaClass) { it.superclass }.toList()
        // The whole stack is scanned, so a helper reached from an annotated method gets that
        // method's name; with no such frame the name is empty.
        return Thread.currentThread().stackTrace.firstOrNull { frame ->
            classes.any { c ->
                c.name == frame.className && c.declaredMethods.any {
                    it.name == frame.methodName && it.isAnnotationPresent(JavascriptInterface::class.java)
                }
            }
        }?.methodName ?: ""
    }

    private fun answer(name: String, error: String?, arg: Any?) {
        val data = try {
            if (arg == null) "null" else jsonMapper.writeValueAsString(arg)
        } catch (e: Exception) {
            // A value that cannot be serialised is reported as an error with null data; the
            // recursion ends because null data is never serialised.
            return answer(name, e.message ?: e.toString(), null)
        }
        // Writing the error through the mapper gives a quoted and escaped JSON string.
        val errorJson = if (error == null) "null" else jsonMapper.writeValueAsString(error)
        webViewFragment.evaluateJavascript(
            "window.onZenberelCallback && window.onZenberelCallback('${moduleType.key}', '$name', $errorJson, $data)"
        )
    }
}
