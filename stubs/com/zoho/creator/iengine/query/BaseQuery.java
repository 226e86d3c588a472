package com.zoho.creator.iengine.query;

import java.util.*;
import java.io.*;

public class BaseQuery {

}
