package com.novell.nps.authentication;

import com.novell.nps.gadgetManager.BaseGadgetInstance;

/*******************************************************************************
   Base class for authentication implementation classes
*******************************************************************************/
public class Authenticator extends BaseGadgetInstance
{
}
