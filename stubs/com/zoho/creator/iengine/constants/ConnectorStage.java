package com.zoho.creator.iengine.constants;

import java.util.*;
import java.io.*;

public enum ConnectorStage {

	APPROVED, DRAFT;

	public static ConnectorStage fromValue(Integer arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getStageInt() {
		throw new UnsupportedOperationException("not written yet");
	}

}
