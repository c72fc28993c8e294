/*
 * ErrorResponse subtype that adds no fields or constructors of its own.
 */
package app.net.error;

public class TimeoutError extends ErrorResponse {}
