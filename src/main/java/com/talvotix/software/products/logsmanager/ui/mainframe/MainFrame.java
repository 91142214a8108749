/*
 * Builds and runs the application's main window: a JFrame with File, View and Help menus, a tabbed
 * center area whose first tab holds the logs table, a search panel above the tabs, and a rolling
 * status box. Dependencies arrive through setters, then init() must run before run(). init creates
 * the logs table and the frame, builds the menus and restores size, position and maximized state
 * from the local configuration. run() builds the panel content, installs the Ctrl+W key
 * dispatcher, shows the frame and opens follow-up screens for an unregistered copy or an empty log
 * list. Menu items and the window close all route through actionPerformed by command string, and
 * files dropped on the frame are passed to the logs manager service.
 */
package com.talvotix.software.products.logsmanager.ui.mainframe;

import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideTabbedPane;
import com.talvotix.software.common.registration.service.ProgramRegistrationServiceImpl;
import com.talvotix.software.common.service.ApplicationPropertiesService;
import com.talvotix.software.common.service.ExitService;
import com.talvotix.software.common.service.LocalConfigurationService;
import com.talvotix.software.common.service.ProgramRegistrationService;
import com.talvotix.software.common.service.model.LocalConfiguration;
import com.talvotix.software.common.ui.SwingHelper;
import com.talvotix.software.common.ui.icons.Icons;
import com.talvotix.software.common.ui.registration.RegistrationKeyUI;
import com.talvotix.software.common.ui.widget.about.AboutDialog;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.service.LogsManagerService;
import com.talvotix.software.products.logsmanager.ui.components.logstable.LogsTable;
import com.talvotix.software.products.logsmanager.ui.components.nag.NagScreen;
import com.talvotix.software.products.logsmanager.ui.components.nologs.NoLogs;
import com.talvotix.software.products.logsmanager.ui.components.searchpanel.SearchPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves as the action listener for every menu item and as the drop target listener for the whole
 * frame, so both kinds of events arrive at this one object.
 */
public class MainFrame implements DropTargetListener, ActionListener {

	/**
	 * Action command strings: actionPerformed compares each event's command against these with
	 * equals, so a menu item and its branch must use the same constant.
	 */
	private static final String COMMAND_ADD_NEW = "COMMAND_ADD_NEW";

	private static final String COMMAND_VIEW_LOGS = "COMMAND_VIEW_LOGS";

	private static final String COMMAND_EXIT = "COMMAND_EXIT";

	protected static final String COMMAND_DELETE_LOG = "COMMAND_DELETE_LOG";
	
	protected static final String COMMAND_ONLINE_HELP = "COMMAND_ONLINE_HELP";
	
	protected static final String COMMAND_REGISTER = "COMMAND_REGISTER";
	
	protected static final String COMMAND_HOW_TO_ACTIVATE = "COMMAND_HOW_TO_ACTIVATE";
	
	protected static final String COMMAND_ABOUT = "COMMAND_ABOUT";
	
	protected static final String COMMAND_REPORT_BUG = "COMMAND_REPORT_BUG";

	static final Log log = LogFactory.getLog(MainFrame.class);
	private JFrame frame;

	/**
	 * Created in init and shown as tab 0 of centralTabbedPane by setupUI; the File menu also reads
	 * its selection state each time it opens.
	 */
	LogsTable logsTable;

	private LocalConfigurationService localConfigurationService;

	ExitService exitService;

	private LogsManagerService logsManagerService;

	private MainFramePanel mainFramePanel;

	/**
	 * Tab 0 is added by setupUI for the logs table and made non-closable; tabs added later through
	 * addTab are appended after it.
	 */
	JideTabbedPane centralTabbedPane;

	private ApplicationPropertiesService applicationProperties;

	ProgramRegistrationService programRegistrationService;

	/**
	 * Raw map from KeyStroke to Action, filled by setupGlobalKeys and read by the key dispatcher;
	 * a stroke present here is consumed before any focused component sees it.
	 */
	HashMap actionMap = new HashMap();

	/**
	 * localConfigurationService, applicationProperties and programRegistrationService must be set
	 * beforehand, because each is dereferenced here. Only the frame and menus are built here;
	 * content and visibility come from run.
	 */
	public void init() {
		log.debug("Initing MainFrame...");
		logsTable = new LogsTable();
		log.debug("MainFrame: Init Editor");
		frame = new JFrame();
		frame.setIconImages(Icons.getAppIcons());

		log.debug("MainFrame: SetUp Menu");

		setupAppMenu();
		
		frame.setMinimumSize(new Dimension(300, 200));

		LocalConfiguration configuration = localConfigurationService.get();
		log.debug("Loaded config: " + configuration);

		String appName = applicationProperties.getAppNameForDisplay();

		// A null registration means an unregistered copy; the same test picks the first status-bar
		// message in setupUI and the text of the About dialog.
		if (programRegistrationService.getRegistration() != null) {
			frame.setTitle(appName
					+ programRegistrationService.getRegistration()
							.getRegisteredString());
		} else {
			frame.setTitle(appName + " (unregistered copy)");
		}

		// The close button does nothing by itself; the WindowAdapter below sends it to
		// exitService.exit, the same call File > Exit makes.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Size
		if (configuration.getHeight() > 0) {
			frame.setSize(configuration.getWidth(), configuration.getHeight());
		} else {
			frame.setSize(800, 600);
		}

		// Position
		if (configuration.getLocationX() > 0) {
			frame.setLocation(configuration.getLocationX(),
					configuration.getLocationY());
		} else {
			frame.setLocationRelativeTo(null); // center in screen
		}

		// Applied after size and location, so the normal bounds are already set for when the user
		// restores the window.
		if (configuration.isMaximized()) {
			frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}

		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exitService.exit();
			}
		});

	}

	private void setupAppMenu() {
		JMenuBar menuBar = new JMenuBar();

		final JideMenu fileMenu = new JideMenu("File");
		fileMenu.setMnemonic('F');

		// The popup is rebuilt each time it opens, so item states reflect the moment of opening;
		// e.g. Delete Log is enabled only if the logs table has a selection right then.
		fileMenu.setPopupMenuCustomizer(new JideMenu.PopupMenuCustomizer() {
			@Override
			public void customize(JPopupMenu popupMenu) {
				popupMenu.removeAll();

				JMenuItem mi = new JMenuItem("Add New Log", Icons
						.getIcon("open.png"));
				popupMenu.add(mi);
				mi.setMnemonic('N');
				mi.setAccelerator(KeyStroke.getKeyStroke('N', Event.CTRL_MASK));
				mi.setActionCommand(COMMAND_ADD_NEW);
				mi.addActionListener(MainFrame.this);

				mi = new JMenuItem("Delete Log", Icons.getIcon("delete.png"));
				popupMenu.add(mi);
				mi.setMnemonic('D');
				mi.setAccelerator(KeyStroke.getKeyStroke('D', Event.CTRL_MASK));
				mi.setActionCommand(COMMAND_DELETE_LOG);
				mi.addActionListener(MainFrame.this);
				mi.setEnabled(logsTable.getController().isAnythingSelected());

				popupMenu.addSeparator();
				mi = new JMenuItem("Exit");
				popupMenu.add(mi);
				mi.setMnemonic('X');
				mi.setActionCommand(COMMAND_EXIT);
				mi.addActionListener(MainFrame.this);
			}
		});
		// Built once now as well, so that the Ctrl+N and Ctrl+D accelerators work before the menu
		// is first opened.
		fileMenu.getPopupMenuCustomizer().customize(fileMenu.getPopupMenu());
		menuBar.add(fileMenu);

		JideMenu viewMenu = new JideMenu("View");
		viewMenu.setMnemonic('V');
		menuBar.add(viewMenu);
		// The single View Logs item re-selects tab 0 through activateLogsTable.
		viewMenu.setPopupMenuCustomizer(new JideMenu.PopupMenuCustomizer() {
			@Override
			public void customize(JPopupMenu popupMenu) {
				popupMenu.removeAll();
				JMenuItem mi;
				mi = new JMenuItem("View Logs");
				mi.setIcon(Icons.getIcon("table.png"));
				mi.setMnemonic('L');
				mi.setActionCommand(COMMAND_VIEW_LOGS);
				mi.addActionListener(MainFrame.this);
				popupMenu.add(mi);
			}
		});

		JideMenu helpMenu = new JideMenu("Help");
		helpMenu.setMnemonic('H');
		menuBar.add(helpMenu);
		// Register and Enter Registration Key are enabled only while getRegistration() returns
		// null, and this is re-checked on every opening of the menu.
		helpMenu.setPopupMenuCustomizer(new JideMenu.PopupMenuCustomizer() {
			@Override
			public void customize(JPopupMenu popupMenu) {
				popupMenu.removeAll();
				JMenuItem mi;
				mi = new JMenuItem("Online Help", KeyEvent.VK_H);
				mi.setActionCommand(COMMAND_ONLINE_HELP);
				mi.setIcon(Icons.getIcon("help.png"));
				mi.addActionListener(MainFrame.this);
				popupMenu.add(mi);
				popupMenu.addSeparator();
				
				mi = new JMenuItem("Register TALVOTIX LogsManager",
						KeyEvent.VK_R);
				mi.setIcon(Icons.getIcon("credit_card.png"));
				mi.setActionCommand(COMMAND_REGISTER);
				mi.addActionListener(MainFrame.this);
				mi.setEnabled(programRegistrationService.getRegistration() == null);		
				popupMenu.add(mi);
				
				mi = new JMenuItem("Enter Registration Key",
						KeyEvent.VK_A);
				mi.setIcon(Icons.getIcon("key16.png"));
				mi.setActionCommand(COMMAND_HOW_TO_ACTIVATE);
				mi.addActionListener(MainFrame.this);
				mi.setEnabled(programRegistrationService.getRegistration() == null);				
				popupMenu.add(mi);
				popupMenu.addSeparator();
				
				mi = new JMenuItem("Send Message to Support Team");
				mi.setToolTipText("Report a bug/ask a question/request a feature...");
				mi.setIcon(Icons.getIcon("bug.gif"));
				mi.setActionCommand(COMMAND_REPORT_BUG);
				mi.addActionListener(MainFrame.this);
				popupMenu.add(mi);
				
				popupMenu.addSeparator();
				mi = new JMenuItem("About TALVOTIX LogsManager",
						KeyEvent.VK_A);
				mi.setIcon(Icons.getIcon("icon_16.png"));
				mi.setActionCommand(COMMAND_ABOUT);
				mi.addActionListener(MainFrame.this);
				popupMenu.add(mi);
			}
		});

		frame.setJMenuBar(menuBar);
	}

	/**
	 * Call after init. Content is built and the key dispatcher installed before the frame is
	 * shown; NagScreen and NoLogs are created after it is visible, each only when its condition
	 * holds: no registration, or a stored log info count of zero.
	 */
	public void run() {
		setupUI();

		setupGlobalKeys();

		frame.setVisible(true);

		if (programRegistrationService.getRegistration() == null) {
			new NagScreen();
		}
		
		if (Services.getInstance().getLogInfoService().count() == 0) {
			new NoLogs();
		}
	}

	/**
	 * Assembles the window content; mainFramePanel is created here, so addToStatusBar cannot be
	 * used before this method runs.
	 */
	private void setupUI() {
		frame.setLayout(new BorderLayout());

		mainFramePanel = new MainFramePanel();
		centralTabbedPane = new JideTabbedPane(JideTabbedPane.TOP);
		centralTabbedPane
				.setTabResizeMode(JideTabbedPane.RESIZE_MODE_NONE);
		centralTabbedPane.setUseDefaultShowCloseButtonOnTab(false);
		centralTabbedPane.setShowCloseButtonOnTab(true);
		centralTabbedPane.setTabShape(JideTabbedPane.SHAPE_EXCEL);
		centralTabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
			}
		});
		// The tabs fill the center of tablePanel and the search panel's component sits above them.
		mainFramePanel.tablePanel.add(centralTabbedPane, BorderLayout.CENTER);
		mainFramePanel.tablePanel.add(
				new SearchPanel().getController().getView().getComponent(),
				BorderLayout.NORTH);

		String appName = applicationProperties.getAppNameForDisplay();

		String firstMessage;
		if (programRegistrationService.getRegistration() != null) {

			firstMessage = appName
					+ programRegistrationService.getRegistration()
							.getRegisteredString();
		} else {
			firstMessage = appName + " (unregistered copy)";
		}
		addToStatusBar(firstMessage);

		// The table is refreshed before its total count is read for the tab title, so the title
		// matches the loaded rows; e.g. 12 rows gives "Logs (12)".
		logsTable.getController().update();
		centralTabbedPane.addTab("", Icons.getIcon("table.png"), logsTable
				.getController().getView().getComponent(), "List of Logs");
		centralTabbedPane.setSelectedIndex(centralTabbedPane.getTabCount() - 1);
		// Tab 0 loses its close button, while tabs added later keep the per-tab close button
		// enabled above.
		centralTabbedPane.setTabClosableAt(0, false);
		setLogsTabTitle(logsTable.getController().getTotalCount());

		activateLogsTable();

		frame.add(mainFramePanel, BorderLayout.CENTER);

		// Registers this object as the drop target for the whole frame, accepting move and copy;
		// handling happens in drop().
		new DropTarget(frame, DnDConstants.ACTION_MOVE
				| DnDConstants.ACTION_COPY,
				this, true, null);
	}

	/**
	 * Always writes the title of tab 0, the logs table tab set up in setupUI.
	 */
	public void setLogsTabTitle(int count) {
		centralTabbedPane.setTitleAt(0, "Logs (" + count + ")");
	}

	public void activateLogsTable() {
		centralTabbedPane.setSelectedIndex(0);
	}

	/**
	 * Each message gets an HTML wrapper and a timestamp in dd/MM/yy HH:mm:ss form, e.g. "Ready"
	 * becomes "<html>[dd/MM/yy HH:mm:ss] Ready</html>" with the current time filled in.
	 */
	public void addToStatusBar(String message) {

		mainFramePanel.statusBox.addItem("<html>["
				+ new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(new Date())
				+ "] " + message + "</html>");
		mainFramePanel.statusBox.setSelectedIndex(mainFramePanel.statusBox
				.getItemCount() - 1);
		// The newest item is appended and selected first, then the oldest is dropped once the
		// count passes 100; with 100 items, adding one gives 101 and item 0 is removed, so the box
		// holds at most 100.
		if (mainFramePanel.statusBox.getItemCount() > 100) {
			mainFramePanel.statusBox.removeItemAt(0);
		}
	}


	/**
	 * When select is true the new tab, which is the last one, becomes selected; otherwise the
	 * current selection stays.
	 */
	public void addTab(String title, Icon icon, JComponent component,
			String text, boolean select) {
		centralTabbedPane.addTab(title, icon, component, text);
		if (select) {
			centralTabbedPane.setSelectedIndex(centralTabbedPane.getTabCount() - 1);
		}
	}	

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		log.debug("dragEnter: " + dtde);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {

	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {

	}

	@Override
	public void dragExit(DropTargetEvent dte) {

	}

	/**
	 * Scans the offered flavors in order and acts on the first one that is a Java file list or
	 * plain Unicode text; if none matches, the drop is rejected.
	 */
	@Override
	public void drop(DropTargetDropEvent dtde) {
		Transferable tr = dtde.getTransferable();
		for (DataFlavor fl : tr.getTransferDataFlavors()) {
			log.debug(fl);
			if (DataFlavor.javaFileListFlavor.equals(fl)
					|| DataFlavor.getTextPlainUnicodeFlavor().equals(fl)) {
				log.debug("Accepting: " + tr);
				// Accepts with the action the user chose, copy or move.
				dtde.acceptDrop(dtde.getDropAction());
				try {
					// The list is copied into a new ArrayList for saveInfos; any exception from
					// reading or saving is only logged, and the drop is still reported complete.
					List droppedFiles = (List) tr
							.getTransferData(DataFlavor.javaFileListFlavor);
					logsManagerService.saveInfos(new ArrayList(droppedFiles));

				} catch (Exception e) {
					log.error("Error: ", e);
				}
				dtde.dropComplete(true);
				return;
			}
		}
		dtde.rejectDrop();
	}

	public JFrame asJFrame() {
		return frame;
	}

	/**
	 * Ctrl+W removes the selected tab only when its index is above 0, so the logs table tab stays
	 * and an index of -1, with nothing selected, does nothing.
	 */
	private void setupGlobalKeys() {
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK);

		actionMap.put(stroke, new AbstractAction("closeActiveTabAction") {
			@Override
			public void actionPerformed(ActionEvent e) {
				log.debug("Close active search tab");
				if (centralTabbedPane.getSelectedIndex() > 0) {
					centralTabbedPane.remove(centralTabbedPane
							.getSelectedIndex());
				}
			}

		});

		// Run registered shortcut actions application-wide, regardless of focus
		KeyboardFocusManager focusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		// The dispatcher sees every key event in the application before focused components do. On
		// a match it returns true, which consumes the event, and the action runs later on the
		// event thread through invokeLater.
		focusManager.addKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				// The map key is a pressed Ctrl+W stroke, so of the pressed, released and typed
				// events for that key only the press produces an equal KeyStroke.
				KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
				if (actionMap.containsKey(keyStroke)) {
					final Action a = (Action) actionMap.get(keyStroke);
					final ActionEvent ae = new ActionEvent(e.getSource(), e
							.getID(), null);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							a.actionPerformed(ae);
						}
					});
					return true;
				}
				return false;
			}
		});

	}

	public LogsTable getLogsTable() {
		return logsTable;
	}

	/**
	 * These setters are the only way dependencies arrive; each must be called before init or run
	 * uses the service.
	 */
	public void setLogsManagerService(LogsManagerService logsManagerService) {
		this.logsManagerService = logsManagerService;
	}

	public void setLocalConfigurationService(
			LocalConfigurationService localConfigurationService) {
		this.localConfigurationService = localConfigurationService;
	}

	public void setExitService(ExitService exitService) {
		this.exitService = exitService;
	}

	public void setApplicationProperties(
			ApplicationPropertiesService applicationProperties) {
		this.applicationProperties = applicationProperties;
	}

	/**
	 * Dispatches on the action command string; any exception from a branch is caught and logged,
	 * so a failing command does not propagate to the event thread. Unknown commands do nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (COMMAND_EXIT.equals(e.getActionCommand())) {
				exitService.exit();
			} else if (COMMAND_VIEW_LOGS.equals(e.getActionCommand())) {
				activateLogsTable();
			} else if (COMMAND_ADD_NEW.equals(e.getActionCommand())) {
				logsManagerService.addNewLog();
			} else if (COMMAND_DELETE_LOG.equals(e.getActionCommand())) {
				// Passes the table's controller, so the delete works on whatever selection that
				// controller holds.
				logsManagerService.deleteLog(logsTable.getController());
			} else if (COMMAND_ONLINE_HELP.equals(e.getActionCommand())) {
				SwingHelper.browseToUrl(applicationProperties.getString("links.product.page.help"));
			} else if (COMMAND_REGISTER.equals(e.getActionCommand())) {
				SwingHelper.browseToUrl(applicationProperties.getString("links.product.register.page"));
			} else if (COMMAND_HOW_TO_ACTIVATE.equals(e.getActionCommand())) {
				// Both services come from the Services singleton here, not from the injected
				// fields.
				RegistrationKeyUI ui = new RegistrationKeyUI(Services.getInstance().getRegistrationService(), 
						Services.getInstance().getApplicationPropertiesService().getString("links.product.registration.help"));
				
				ui.show();
			} else if (COMMAND_ABOUT.equals(e.getActionCommand())) {
				// Loads about.html from the classpath, then StringUtils.replace substitutes every
				// {REGISTRATION_INFO} placeholder with either the registered string or a trial
				// notice linking to the register page.
				String s = IOUtils.toString(getClass().getResource(
						"/docs/about.html"));
				String registrationInfo = "";

				if (programRegistrationService.getRegistration() != null) {
					registrationInfo += "Registration Information "
							+ programRegistrationService.getRegistration()
									.getRegisteredString();
				} else {
					registrationInfo += "You are using a trial unregistered copy. "
							+ "<a style='color:white;' href='"
							+ applicationProperties
									.getString("links.product.register.page")
							+ "'>Register your copy now</a>"
							+ " and start saving time and be even more effecient!";
				}

				s = StringUtils.replace(s, "{REGISTRATION_INFO}",
						registrationInfo);

				// The dialog also gets the frame as owner, an image path, the EULA loaded from
				// /docs/eula.html, and a log file path under the user's home directory.
				AboutDialog d = new AboutDialog(
						asJFrame(),
						"/images/welcome.jpg",
						s,
						"TALVOTIX LogsManager End-User License Agreement",
						IOUtils.toString(getClass().getResource(
								"/docs/eula.html")), SystemUtils
								.getUserHome()
								+ "/.talvotix/LogsManager/logs/logsmanager-common.log",
						"TALVOTIX LogsManager"
				);

				d.start();
			} else if (COMMAND_REPORT_BUG.equals(e.getActionCommand())) {
				SwingHelper.browseToUrl(applicationProperties.getString("links.talvotix.report.bug"));
			}
		} catch (Exception ex) {
			log.error("Error: ", ex);
		}
	}

	/**
	 * Selects the tab with the highest index, the one added most recently through addTab.
	 */
	public void selectLastTab() {
		centralTabbedPane.setSelectedIndex(centralTabbedPane.getTabCount() - 1);
	}

	/**
	 * @param programRegistrationService
	 *            the programRegistrationService to set
	 */
	public void setRegistrationService(
			ProgramRegistrationServiceImpl programRegistrationService) {
		// Must be called before init, which reads the registration for the window title; the
		// parameter takes the concrete implementation type while the field holds the interface.
		this.programRegistrationService = programRegistrationService;
	}

}
