// Stand-in for Open Parties and Claims' server API: the registries that addons add their hooks to.
package xaero.pac.common.server.api;

import java.util.ArrayList;
import java.util.List;

import xaero.pac.common.server.claims.action.listener.api.IClaimActionListenerAPI;
import xaero.pac.common.server.claims.protection.override.api.IChunkAccessOverriderAPI;

public class OpenPACServerAPI {
	private final Registry<IClaimActionListenerAPI> claimActionListeners = new Registry<>();
	private final Registry<IChunkAccessOverriderAPI> chunkAccessOverriders = new Registry<>();

	public Registry<IClaimActionListenerAPI> getClaimActionListenerManagerAPI() {
		return claimActionListeners;
	}

	public Registry<IChunkAccessOverriderAPI> getChunkAccessOverriderManagerAPI() {
		return chunkAccessOverriders;
	}

	public static final class Registry<T> {
		private final List<T> registered = new ArrayList<>();

		public void register(T hook) {
			registered.add(hook);
		}

		public List<T> getAll() {
			return registered;
		}
	}
}
