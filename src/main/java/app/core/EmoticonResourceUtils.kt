package app.core

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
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

        /** The emoticon whose code this is (an app group's or a cached group's), or null. */
        private fun findEmoticon(code: String): Emoticon? {
            return EmoticonProxyImpl.getSharedEmoticonProxyImpl().systemEmojis[code] ?: cachedEmoticons[code]
        }

        /** The drawable of an emoticon code: its emoticon's icon, else the live emoji drawable named after the code. */
        private fun drawableOf(context: Context, code: String): Int {
            val icon = findEmoticon(code)?.iconUri
            val names = listOfNotNull(icon, code.replace(EmojiUtils2.EMOJI_MARK, EmojiUtils2.RES_PREFIX))
            return names.map { context.resources.getIdentifier(it, "drawable", context.packageName) }.firstOrNull { it != 0 } ?: 0
        }

        /** The emoticon codes in the text (the special char, "/", then four letters) with their start, in order. */
        private fun codesIn(text: String): List<Pair<Int, String>> {
            val codes = mutableListOf<Pair<Int, String>>()
            var start = text.indexOf(EmojiUtils2.EMOJI_MARK)
            while (start >= 0 && start + CODE_LENGTH <= text.length) {
                val code = text.substring(start, start + CODE_LENGTH)
                if (isEmoji(code)) {
                    codes.add(Pair(start, code))
                    start = text.indexOf(EmojiUtils2.EMOJI_MARK, start + CODE_LENGTH)
                } else {
                    start = text.indexOf(EmojiUtils2.EMOJI_MARK, start + 1)
                }
            }
            return codes
        }

        private const val CODE_LENGTH = 6

        /** Whether the text is an emoticon's code. */
        @JvmStatic
        fun isEmoji(code: String?): Boolean {
            if (code == null || code.length != CODE_LENGTH || !code.startsWith(EmojiUtils2.EMOJI_MARK)) {
                return false
            }
            return findEmoticon(code) != null || code.substring(2, 4) in listOf(EmojiUtils2.CODE_CC, EmojiUtils2.CODE_HH,
                EmojiUtils2.CODE_ZZ)
        }

        /** Whether the suffix is an emoticon's code, and that emoticon when the panel knows it. */
        @JvmStatic
        fun matchSuffix(suffix: String): Pair<Boolean, Emoticon?> {
            return Pair(isEmoji(suffix), findEmoticon(suffix))
        }

        /**
         * The text with each emoticon code shown as its image; limited, only its first lengthLimit chars, with "..."
         * after a cut (a code is never cut in two).
         */
        @JvmStatic
        fun buildSpannable(context: Context, text: String, lengthLimit: Int, limited: Boolean): SpannableStringBuilder {
            var shown = text
            if (limited && text.length > lengthLimit) {
                var end = lengthLimit
                codesIn(text).firstOrNull { it.first < end && it.first + CODE_LENGTH > end }?.let { end = it.first }
                shown = text.substring(0, end) + "..."
            }
            val builder = SpannableStringBuilder(shown)
            for ((start, code) in codesIn(shown)) {
                val resId = drawableOf(context, code)
                if (resId != 0) {
                    builder.setSpan(ImageSpan(context, resId), start, start + CODE_LENGTH, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return builder
        }

        @JvmStatic
        fun buildSpannableText(context: Context, text: String): SpannableStringBuilder {
            return buildSpannable(context, text, text.length, false)
        }

        /** An emoticon code's name: its emoticon's hint, else the code's letters. */
        @JvmStatic
        fun getEmojiCode(code: String): String {
            return findEmoticon(code)?.hint ?: code.removePrefix(EmojiUtils2.EMOJI_MARK)
        }

        /** The text with each emoticon code written as "[name]"; flat, as "[表情]". */
        @JvmStatic
        fun buildText(context: Context, content: String, isFlat: Boolean): String {
            val builder = StringBuilder()
            var last = 0
            for ((start, code) in codesIn(content)) {
                builder.append(content, last, start)
                builder.append('[').append(if (isFlat) FLAT_NAME else getEmojiCode(code)).append(']')
                last = start + CODE_LENGTH
            }
            return builder.append(content.substring(last)).toString()
        }

        private const val FLAT_NAME = "表情"

        /** The text without its emoticon codes, and how many it had. */
        @JvmStatic
        fun splitPair(text: String): Pair<String, Int> {
            val codes = codesIn(text)
            val builder = StringBuilder()
            var last = 0
            for ((start, _) in codes) {
                builder.append(text, last, start)
                last = start + CODE_LENGTH
            }
            return Pair(builder.append(text.substring(last)).toString(), codes.size)
        }

        /** The GIF of the sticker a message's content names by code, or the content itself when it is no code. */
        @JvmStatic
        fun getGifUrl(content: String?): String? {
            val sticker = if (content == null) null else findEmoticon(content)
            return sticker?.iconUri ?: content
        }

        /** An emoticon of a cached group by its code, or null. */
        @JvmStatic
        fun getCachedEmoticon(code: String?): Emoticon? {
            return if (code == null) null else cachedEmoticons[code]
        }
    }
}
