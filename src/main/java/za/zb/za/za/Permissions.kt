/*
 * Lists three runtime permissions, camera plus external storage write and read, as one
 * Java-visible array.
 */
package za.zb.za.za

import android.Manifest

object Permissions {

    @JvmField
    val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
}
