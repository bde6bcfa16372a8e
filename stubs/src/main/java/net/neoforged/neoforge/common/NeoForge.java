// Stand-in for NeoForge's NeoForge class: holds the game event bus.
package net.neoforged.neoforge.common;

import java.util.function.Consumer;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
	/** The game event bus; the host starts a fresh one on each boot, as a new game process would. */
	public static final GameBus EVENT_BUS = new GameBus();

	private NeoForge() {
	}

	/** Forwards to the bus of the current boot; mod-bus events are refused, as they belong on the mod bus. */
	public static final class GameBus implements IEventBus {
		private IEventBus bus;

		private GameBus() {
			reset();
		}

		/**
		 * Unlike NeoForge, whose EVENT_BUS is one fixed bus, this swaps in a new delegate, so
		 * every listener registered before the call is dropped.
		 */
		public void reset() {
			// NeoForge builds its game bus with startShutdown(), so that bus stays shut down until
			// start() is called; this stub's bus runs as soon as it is built.
			bus = BusBuilder.builder()
					.classChecker(type -> {
						if (IModBusEvent.class.isAssignableFrom(type)) {
							throw new IllegalArgumentException(type.getName() + " is a mod bus event");
						}
					})
					.build();
		}

		@Override
		public void register(Object target) {
			bus.register(target);
		}

		@Override
		public <T extends Event> void addListener(Consumer<T> consumer) {
			bus.addListener(consumer);
		}

		@Override
		public <T extends Event> void addListener(Class<T> type, Consumer<T> consumer) {
			bus.addListener(type, consumer);
		}

		@Override
		public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
			bus.addListener(priority, consumer);
		}

		@Override
		public <T extends Event> void addListener(EventPriority priority, Class<T> type, Consumer<T> consumer) {
			bus.addListener(priority, type, consumer);
		}

		@Override
		public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
			bus.addListener(priority, receiveCanceled, consumer);
		}

		@Override
		public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
			bus.addListener(priority, receiveCanceled, type, consumer);
		}

		@Override
		public <T extends Event> void addListener(boolean receiveCanceled, Consumer<T> consumer) {
			bus.addListener(receiveCanceled, consumer);
		}

		@Override
		public <T extends Event> void addListener(boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
			bus.addListener(receiveCanceled, type, consumer);
		}

		@Override
		public void unregister(Object target) {
			bus.unregister(target);
		}

		@Override
		public <T extends Event> T post(T event) {
			return bus.post(event);
		}

		@Override
		public <T extends Event> T post(EventPriority phase, T event) {
			return bus.post(phase, event);
		}

		@Override
		public void start() {
			bus.start();
		}
	}
}
