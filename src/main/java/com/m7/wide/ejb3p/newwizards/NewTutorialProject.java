/*
 * Starts an example-project action preset to the tutorial example whose id is passed to the base
 * class.
 */
package com.m7.wide.ejb3p.newwizards;

import com.m7.wide.eclipse.jsp.NewExampleProjectAction;

public class NewTutorialProject extends NewExampleProjectAction
{
   public NewTutorialProject() {
      super("com.m7.nitrox.jpa.examples.tutorial");      
   }
}
