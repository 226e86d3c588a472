package com.zoho.creator.iengine.constants;

import java.util.*;
import java.io.*;

public class IntegrationContext {

	public static IntegrationContext.ContextVariant fromValue(Integer arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum AppService implements IntegrationContext.ContextVariant {

		DATASOURCE, INTEGRATION_FIELD, INTEGRATION_FORM;

		public int getContextId() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public interface ContextVariant {

		int getContextId();

	}

	public enum TaskService implements IntegrationContext.ContextVariant {

		SETUP, PAYMENT_WORKFLOW, BOOKINGS;

		public int getContextId() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
