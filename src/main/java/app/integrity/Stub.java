/*
 * Declares the empty public class Stub, which has no fields or methods.
 */
package app.integrity;

public class Stub {}
