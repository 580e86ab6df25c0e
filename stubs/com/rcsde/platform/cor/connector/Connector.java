/* Stand-in for the platform library's connector, sent in connector broadcasts. */
package com.rcsde.platform.cor.connector;

import java.io.Serializable;

public class Connector implements Serializable {
}
