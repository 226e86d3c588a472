package com.zoho.creator.iengine.constants;

import java.util.*;
import java.io.*;

public class Connections {

	public enum SystemService {

		ZOHOCHECKOUT, ZOHOCRM, ZOHORECRUIT, ZOHOPROJECTS, ZOHOSHEET, ZOHOPLATFORMGADGETS, ZOHOMDM, ZOHOCLOUD, ZOHOFLOW;

		public static Connections.SystemService fromServiceLinkName(String arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public String getConnectionLinkName() {
			throw new UnsupportedOperationException("not written yet");
		}

		public String getISCScope() {
			throw new UnsupportedOperationException("not written yet");
		}

		public String getServiceLinkName() {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean isSystemIntegration() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
