/*
 * Holds the wizard's screens in a CardLayout and switches among them by name. showCard maps each
 * public screen constant to the card name registered in createCards and records it in
 * currentscreen, which getState returns.
 */
package com.i2.ds.install.policyagent;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class ChangePanel extends JPanel {
  public static String first="first";
  public static String second="second";
  public static String third="third";
  public static String secondA="secondA";
  public static String secondB="secondB";


  CardLayout cardlayout;
  JPanel welcomePanel = new FirstPanel();
  JPanel directoryPanel = new SecondPanel();
  JPanel installPanel = new ThirdPanel();
  JPanel secondPanelA = new SecondPanelA();
  JPanel secondPanelB = new SecondPanelB();

  /**
   * Starts at first because CardLayout shows the first card added, welcomePanel, until showCard is
   * called.
   */
  String currentscreen = first;

  public ChangePanel() {
    createCards();
  }
  public String getState() {
    return currentscreen;
  }


  public void createCards() {
    cardlayout = new CardLayout();
    setLayout(cardlayout);
    add(welcomePanel, "firstpanel");
    add(secondPanelA, "secondpanelA");
    add(directoryPanel, "secondpanel");
    add(installPanel, "thirdpanel");
		add(secondPanelB, "secondpanelB");
  }
  /**
   * Matches by reference with ==, so pass the constants themselves; an unmatched string leaves
   * both the visible card and currentscreen unchanged.
   */
  public void showCard(String screen) {
    if(screen==first) {
      cardlayout.show(this, "firstpanel");
      currentscreen = first;
    } else if(screen==second) {
      cardlayout.show(this, "secondpanel");
      currentscreen = second;
    } else if(screen==third) {
      cardlayout.show(this,"thirdpanel");
      currentscreen = third;
    } else if(screen==secondA) {
      cardlayout.show(this,"secondpanelA");
      currentscreen = secondA;
    } else if(screen==secondB) {
      cardlayout.show(this,"secondpanelB");
      currentscreen = secondB;
    }
  }
}
