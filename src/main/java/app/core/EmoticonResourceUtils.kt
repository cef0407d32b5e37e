package app.core

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import com.google.gson.Gson
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroup
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap

/**
 * The emoticon groups that ship with the app: assets/emoticons/<group>/emoticon_config.json holds a group's id,
 * type, name, tab icon and emoticons (code, hint, iconUri...).
 */
class EmoticonResourceUtils {

    private class GroupConfig(
        val id: String? = null,
        val type: Int = 0,
        val name: String? = null,
        val icon: String? = null,
        val emoticons: List<Emoticon>? = null
    )

    companion object {
        private val cachedEmoticons = ConcurrentHashMap<String, Emoticon>()

        /**
         * The group named so in the assets, or null when it is missing or unreadable. With cache, its emoticons are
         * kept by code (getCachedEmoticon).
         */
        @JvmStatic
        fun getEmoticonGroup(name: String, context: Context, cache: Boolean): EmoticonGroup? {
            val group = loadEmoticonGroup(name, context) ?: return null
            if (cache) {
                group.emoticons.filter { it.code != null }.forEach { cachedEmoticons[it.code] = it }
            }
            return group
        }

        @JvmStatic
        fun loadEmoticonGroup(name: String, context: Context): EmoticonGroup? {
            val path = EmoticonConstants.getAssetsFolder() + "/" + name + "/" + EmoticonConstants.getEmoticonConfig()
            return try {
                val config = InputStreamReader(context.assets.open(path), Charsets.UTF_8).use {
                    Gson().fromJson(it, GroupConfig::class.java)
                }
                val groupId = config.id ?: name
                val emoticons = (config.emoticons ?: emptyList()).onEach {
                    it.groupId = groupId
                    if (it.type == null) {
                        it.type = if (it.code != null) EmoticonType.CODE else EmoticonType.URL
                    }
                }
                EmoticonGroup(groupId, EmoticonGroupType.valueOf(config.type), config.name ?: name, config.icon,
                    emoticons.toMutableList())
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Whether the text ends with an emoticon's code (EmoticonConstants' special char, then the code), and the
         * code's length.
         */
        @JvmStatic
        fun endWithEmoticon(text: String): Pair<Boolean, Int> {
            val start = text.lastIndexOf(EmoticonConstants.getEmotionSpecialChar())
            if (start < 0) {
                return Pair(false, 0)
            }
            val code = text.substring(start)
            val known = EmoticonProxyImpl.getSharedEmoticonProxyImpl().systemEmojis.containsKey(code)
                    || cachedEmoticons.containsKey(code)
            return if (known) Pair(true, code.length) else Pair(false, 0)
        }

        /** Whether the text ends with a country flag (two regional indicator symbols), and its length in chars. */
        @JvmStatic
        fun endWithSystemCountryEmoj(text: String): Pair<Boolean, Int> {
            if (text.length < 4) {
                return Pair(false, 0)
            }
            val first = text.codePointAt(text.length - 4)
            val second = text.codePointAt(text.length - 2)
            val flag = first in 0x1F1E6..0x1F1FF && second in 0x1F1E6..0x1F1FF
            return if (flag) Pair(true, 4) else Pair(false, 0)
        }

        /** The emoticon's code, shown as its image when the image is one of the app's drawables. */
        @JvmStatic
        fun addFace(context: Context, emoticon: Emoticon): CharSequence {
            val face = SpannableString(emoticon.code ?: "")
            val resId = if (emoticon.iconUri == null) 0
            else context.resources.getIdentifier(emoticon.iconUri, "drawable", context.packageName)
            if (resId != 0 && face.isNotEmpty()) {
                face.setSpan(ImageSpan(context, resId), 0, face.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return face
        }

        /** An emoticon of a cached group by its code, or null. */
        @JvmStatic
        fun getCachedEmoticon(code: String?): Emoticon? {
            return if (code == null) null else cachedEmoticons[code]
        }
    }
}
