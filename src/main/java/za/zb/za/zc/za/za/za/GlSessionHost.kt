package za.zb.za.zc.za.za.za

/**
 * Something that GL work can run in; CommonUtils.runInGlSession takes a GlSession.
 */
interface GlSessionHost
