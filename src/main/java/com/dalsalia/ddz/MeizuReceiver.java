/*
 * Subclasses the Umeng Meizu push receiver without adding or overriding any members.
 */
package com.dalsalia.ddz;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeizuReceiver extends UmengMeizuPushReceiver {
}
