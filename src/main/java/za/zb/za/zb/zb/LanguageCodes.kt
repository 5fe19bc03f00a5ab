/*
 * Holds language codes as comma-separated strings, each built on first access and then cached.
 * languages splits the full list into single codes. getOrderedLanguageList puts the chosen codes
 * first: with preferredCodes "fr,de," and defaultCode "en", the split gives fr, de and an empty
 * item, then en and the full list are appended. Dropping the empty item and the repeats then
 * yields "fr,de,en,hi,lo,ps,pt,...", with each code once. Codes passed in are kept even if the
 * full list lacks them.
 */
package za.zb.za.zb.zb

object LanguageCodes {

    /**
     * Each list is one comma-separated string of codes with no spaces.
     */
    private val mainLanguageCodes by lazy {
        "af,ca,da,nl,en,fi,fr,de,hu,it,no,pl,pt,ro,es,sv,tr,sw,sq,hr,cs,et,tl,is,id,lv,lt,ms,sr,sk,sl,vi"
    }

    private val otherExtendedLanguageCodes by lazy {
        "ar,hy,be,bn,bg,zh,el,gu,iw,hi,ja,kn,km,ko,lo,mk,ml,mr,ne,fa,pa,ru,ta,te,th,uk,yi"
    }

    /**
     * This list spells Hebrew "he" where the others use "iw". It also holds both "nb" and "no".
     */
    val allLanguageCodes by lazy {
        "en,hi,de,lo,ps,pt,lt,hr,lv,hu,hy,uk,yo,mg,ur,ig,mk,haw,ml,mn,af,mr,uz,id,ms,el,mt,eo,is,it,am,my,es,zh,he,et,eu,ar,vi,nb,ja,ne,az,fa,zu,ro,nl,be,fi,ru,bg,bn,fr,bs,fy,ka,si,sk,sl,ga,sn,so,gd,ca,sq,sr,kk,km,kn,sv,ko,sw,gl,ta,gu,ky,cs,xh,pa,te,tg,th,cy,lb,ha,pl,da,tr,co,ht,jv,rw,ku,la,mi,ny,or,sm,st,sd,su,tl,tt,tk,ug,yi,ceb,hmn,no"
    }

    /**
     * This is mainLanguageCodes followed by zh, hi, ja, ko, mr and ne.
     */
    val extendedLanguageCodes by lazy {
        "af,ca,da,nl,en,fi,fr,de,hu,it,no,pl,pt,ro,es,sv,tr,sw,sq,hr,cs,et,tl,is,id,lv,lt,ms,sr,sk,sl,vi,zh,hi,ja,ko,mr,ne"
    }

    /**
     * This is otherExtendedLanguageCodes without zh, hi, ja, ko and mr.
     */
    val otherLanguageCodes by lazy {
        "ar,hy,be,bn,bg,el,gu,iw,kn,km,lo,mk,ml,ne,fa,pa,ru,ta,te,th,uk,yi"
    }

    /**
     * The codes of allLanguageCodes, one item each.
     */
    val languages by lazy { allLanguageCodes.split(",") }

    /**
     * The preferred codes (comma-separated, a trailing comma allowed), then the default code, then
     * every other code, with no empties and no repeats, joined with commas.
     */
    fun getOrderedLanguageList(defaultCode: String, preferredCodes: String): String =
        (preferredCodes.split(",") + defaultCode + languages)
            .filter { it.isNotEmpty() }
            .distinct()
            .joinToString(",")

    private val chineseCode by lazy { "zh" }

    private val japaneseCode by lazy { "ja" }

    private val koreanCode by lazy { "ko" }

    /**
     * All three codes also appear in extendedLanguageCodes.
     */
    private val devanagariCodes by lazy { listOf("hi", "mr", "ne") }
}
