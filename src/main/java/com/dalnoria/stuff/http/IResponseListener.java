/*
 * Declares a package-private generic listener interface with no methods.
 */
package com.dalnoria.stuff.http;

interface IResponseListener<T> {
}
