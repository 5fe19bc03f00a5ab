/*
 * Describes image transforms as data. Value transforms carry one adjustment amount and enter the
 * ImageTransform hierarchy only through TransformAdapter. ChainTransform keeps its transforms in
 * the order given.
 */
package za.zb.za.zc.zb.zx

/**
 * A transform applied to an image. The value transforms are adapted to it by TransformAdapter.
 */
interface ImageTransform

interface ValueTransform

class TransformAdapter(val transform: ValueTransform) : ImageTransform

class SharpenTransform(val value: Int) : ValueTransform

class BrightnessTransform(val value: Int) : ValueTransform

class ContrastTransform(val value: Int) : ValueTransform

class SaturationTransform(val value: Int) : ValueTransform

class HueTransform(val value: Int) : ValueTransform

class BlurTransform(val value: Int) : ValueTransform

class ExposureTransform(val aspectRatio: Float, val value: Float) : ValueTransform

class InvertTransform : ImageTransform

class GrayscaleTransform : ImageTransform

/**
 * vararg stores the arguments as an Array, which CommonUtilsBuildersTest compares element by
 * element.
 */
class ChainTransform(vararg val transforms: ImageTransform) : ImageTransform

class AspectRatio(val width: Int, val height: Int) {
    /**
     * This is float division: 16 by 9 gives about 1.778. A zero height yields Infinity or NaN
     * rather than an exception.
     */
    fun ratio(): Float = width.toFloat() / height

    companion object {
        fun of(width: Int, height: Int) = AspectRatio(width, height)
    }
}

class ImageSize(val width: Int, val height: Int)
