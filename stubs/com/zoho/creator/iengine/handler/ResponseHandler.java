package com.zoho.creator.iengine.handler;

import java.util.*;
import java.io.*;

public class ResponseHandler {

	public enum ResponseStatus {

		SUCCESS;

	}

}
