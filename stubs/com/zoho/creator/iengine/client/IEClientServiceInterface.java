package com.zoho.creator.iengine.client;

import java.util.*;
import java.io.*;

public interface IEClientServiceInterface {

	IEClientAccountsInfo getClientAccountsInfo();

	IEClientInfo getClientInfo();

	IEClientProperties getClientProperties();

	IEClientServiceInfo getClientServiceInfo();

	IEClientUserInfo getClientUserInfo();

}
