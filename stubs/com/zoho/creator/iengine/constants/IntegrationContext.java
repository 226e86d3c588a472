// Stand-in for the integration engine's integration contexts: where in the product a connection or connector is used.
package com.zoho.creator.iengine.constants;

public class IntegrationContext {

	/**
	 * The context with the given id from either group, or null for null or an unknown id.
	 */
	public static IntegrationContext.ContextVariant fromValue(Integer contextId) {
		if (contextId != null) {
			for (TaskService context : TaskService.values()) {
				if (context.contextId == contextId) {
					return context;
				}
			}
			for (AppService context : AppService.values()) {
				if (context.contextId == contextId) {
					return context;
				}
			}
		}
		return null;
	}

	public enum AppService implements IntegrationContext.ContextVariant {

		DATASOURCE(4), INTEGRATION_FIELD(5), INTEGRATION_FORM(6);

		private final int contextId;

		AppService(int contextId) {
			this.contextId = contextId;
		}

		public int getContextId() {
			return contextId;
		}

	}

	public interface ContextVariant {

		int getContextId();

	}

	public enum TaskService implements IntegrationContext.ContextVariant {

		SETUP(1), PAYMENT_WORKFLOW(2), BOOKINGS(3);

		private final int contextId;

		TaskService(int contextId) {
			this.contextId = contextId;
		}

		public int getContextId() {
			return contextId;
		}

	}

}
