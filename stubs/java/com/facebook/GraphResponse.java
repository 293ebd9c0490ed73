/* STAND-IN for Facebook's GraphResponse (not rebuilt): only the type. */
package com.facebook;

public class GraphResponse {
}
