/*
 * Checked exception that adds no fields, message or constructors, so callers can tell it apart
 * only by its type.
 */
package com.allelor.netApi.exception;

public class SDKInitAgainException extends Exception {
}
