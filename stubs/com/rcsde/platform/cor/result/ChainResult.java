/* Stand-in for the platform library's chain-of-responsibility result type. */
package com.rcsde.platform.cor.result;

public interface ChainResult {
}
