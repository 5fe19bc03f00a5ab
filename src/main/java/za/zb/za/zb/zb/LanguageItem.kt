/*
 * Pairs a language tag with its display text. toString returns that text, and both fields decide
 * equality and hash.
 */
package za.zb.za.zb.zb

class LanguageItem(
    val languageTag: String,
    val displayString: String
) {

    override fun toString(): String = displayString

    override fun hashCode(): Int {
        var result = languageTag.hashCode()
        result = 31 * result + displayString.hashCode()
        return result
    }

    /**
     * Items with the same tag but different display text are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LanguageItem) return false

        if (languageTag != other.languageTag) return false
        if (displayString != other.displayString) return false

        return true
    }

}
