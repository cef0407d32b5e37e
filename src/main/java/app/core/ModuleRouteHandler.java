/*
 * Answers both ResourceResolver calls by handing them straight to EmojiUtils2.
 */
package app.core;

import android.content.Context;

public class ModuleRouteHandler implements ResourceResolver
{
	@Override
	public String[] resolveAll(String s)
	{
		return EmojiUtils2.splitEmojiPair(s);
	}

	@Override
	public String resolve(Context context , String s, boolean emojiOnly)
	{
		// Arguments are passed in EmojiUtils2's order, with the string ahead of the context.
		return EmojiUtils2.toEmojiString(s,context, emojiOnly);
	}
}
