package com.zoho.creator.iengine.exception;

import java.util.*;
import java.io.*;

public class ValidationException extends Exception {

	public static class UserRole {

	}

}
