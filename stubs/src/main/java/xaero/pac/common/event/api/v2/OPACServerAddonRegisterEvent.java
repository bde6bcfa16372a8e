// Stand-in for Open Parties and Claims' addon event: posted once the server API is ready.
package xaero.pac.common.event.api.v2;

import net.neoforged.bus.api.Event;
import xaero.pac.common.server.api.OpenPACServerAPI;

public class OPACServerAddonRegisterEvent extends Event {
	private final OpenPACServerAPI context;

	public OPACServerAddonRegisterEvent(OpenPACServerAPI context) {
		this.context = context;
	}

	public OpenPACServerAPI getContext() {
		return context;
	}
}
