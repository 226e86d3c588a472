// Stand-in for the integration engine's system services: the product's own services that get one hidden or shared system connection.
package com.zoho.creator.iengine.constants;

import java.util.Locale;

public class Connections {

	/**
	 * The service link name is the lower-case constant name, the system connection's link name is
	 * that with "_system" appended, and the ISC scope is the constant name.
	 */
	public enum SystemService {

		ZOHOCHECKOUT(true), ZOHOCRM(false), ZOHORECRUIT(false), ZOHOPROJECTS(false), ZOHOSHEET(false), ZOHOPLATFORMGADGETS(true),
		ZOHOMDM(true), ZOHOCLOUD(true), ZOHOFLOW(true);

		private final boolean systemIntegration;

		SystemService(boolean systemIntegration) {
			this.systemIntegration = systemIntegration;
		}

		/**
		 * Null for null or a link name that is no system service.
		 */
		public static Connections.SystemService fromServiceLinkName(String serviceLinkName) {
			for (SystemService service : values()) {
				if (service.getServiceLinkName().equals(serviceLinkName)) {
					return service;
				}
			}
			return null;
		}

		public String getConnectionLinkName() {
			return getServiceLinkName() + "_system";
		}

		public String getISCScope() {
			return name();
		}

		public String getServiceLinkName() {
			return name().toLowerCase(Locale.ROOT);
		}

		public boolean isSystemIntegration() {
			return systemIntegration;
		}

	}

}
