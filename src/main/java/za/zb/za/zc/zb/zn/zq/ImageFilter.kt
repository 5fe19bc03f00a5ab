/*
 * Describes camera-frame filters as data: parallel and sequential lists keep their order, and
 * DelayedFilter wraps one filter with a delay.
 */
package za.zb.za.zc.zb.zn.zq

/**
 * A filter applied to camera frames; the composite filters hold the filters they combine.
 */
interface ImageFilter

class ParallelFilter(val filters: List<ImageFilter>) : ImageFilter

class SequentialFilter(val filters: List<ImageFilter>) : ImageFilter

class DelayedFilter(val delayMs: Long, val filter: ImageFilter) : ImageFilter
