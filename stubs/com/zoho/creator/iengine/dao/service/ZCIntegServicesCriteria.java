package com.zoho.creator.iengine.dao.service;

import java.util.*;
import java.io.*;

public class ZCIntegServicesCriteria {

}
