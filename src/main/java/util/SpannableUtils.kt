/*
 * Copies the text into a SpannableStringBuilder and bolds each run of ASCII letters, digits and
 * dots, found by splitting on every other character.
 */
package util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Description: 一个辅助类：为文本中的英文、数字设置粗体
 */
object SpannableUtils {

    /**
     * 将文本中的英文、数字、点号片段设置为粗体
     * @param context 上下文
     * @param content 文本
     * @return SpannableStringBuilder对象，content为null时返回null
     */
    fun getSpannableStringBuilder(context: Context,content: String? = null ):SpannableStringBuilder?{
        if (content != null) {
            //非英文、数字、点号的字符的正则表达式
            val illegalReg = "[^0-9a-zA-Z.]+"
            //拆分出的英文、数字片段
            val items = content.split(illegalReg.toRegex())
            //对应的英文、数字的SpannableStringBuilder对象
            val spannableString = SpannableStringBuilder(content)

            // For example, "价格 12.5 元 abc" splits into "", "12.5" and "abc". Each non-empty run is
            // bolded at the position indexOf finds for it.
            var searchFrom = 0
            for (item in items){
                if (item.isNotEmpty()){
                    //非空的数据
                    //获取文本位置
                    val indexStart = content.indexOf(item, searchFrom)
                    spannableString.setSpan(StyleSpan(Typeface.BOLD),indexStart,
                        indexStart + item.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    searchFrom = indexStart + item.length
                }

            }
            return spannableString

        }
        // Null content yields null rather than an empty builder.
        return null
    }
}
