package com.zoho.creator.iengine.httpclient;

import java.util.*;
import java.io.*;

public class HttpClientException extends Exception {

}
