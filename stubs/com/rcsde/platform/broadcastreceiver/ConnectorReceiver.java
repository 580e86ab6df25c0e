/* Stand-in for the platform library's connector broadcast receiver: reads the intent back and calls its methods. */
package com.rcsde.platform.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rcsde.platform.cor.connector.Connector;

import java.util.ArrayList;

public abstract class ConnectorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Connector connector = (Connector) intent.getSerializableExtra("connector");
		String navigateTo = intent.getStringExtra("actionIdToNavigate");
		if (navigateTo != null) {
			onNavigate(navigateTo, intent.getStringArrayListExtra("idsInHierarchy"));
		} else if (intent.getBooleanExtra("error", false)) {
			onConnectorError(connector);
		} else {
			onConnectorCompleted(connector);
		}
	}

	public abstract void onConnectorCompleted(Connector connector);

	public abstract void onNavigate(String actionIdToNavigate, ArrayList<String> idsInHierarchy);

	public abstract void onConnectorError(Connector connector);
}
