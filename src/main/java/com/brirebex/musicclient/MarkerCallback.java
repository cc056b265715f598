/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.brirebex.musicclient;

interface MarkerCallback {
}
