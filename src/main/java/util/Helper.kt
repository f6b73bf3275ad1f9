/*
 * Validates a maxLine argument, throwing IllegalArgumentException when it is below 1.
 */
package util

/**
 * Description: 辅助类
 */
object Helper {

    fun checkMaxCount(maxLine: Int) {
        if (maxLine < 1) {
            throw IllegalArgumentException("maxLine = $maxLine must > 1")
        }
    }
}
