package installstub;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Stands in for a module's uninstaller program UninstallerData/Uninstall_&lt;module&gt;/uninstaller.jar
 * that ZipOps.uninstallZip runs as "java -jar uninstaller.jar -i silent". It removes the files
 * the ModuleInstall stand-in listed beside it, and the folders below the install folder they
 * leave empty.
 */
public class Uninstall
{
	public static void main(String[] args) throws Exception
	{
		File fHome = jarFolder();
		List<String> lines = Files.readAllLines(new File(fHome, ModuleInstall.INSTALLED_LIST).toPath(),
			StandardCharsets.UTF_8);
		File fBase = new File(lines.get(0));
		for (String sPath : lines.subList(1, lines.size()))
		{
			File f = new File(sPath);
			f.delete();
			for (File d = f.getParentFile(); null != d && !d.equals(fBase) && d.delete(); d = d.getParentFile());
		}
	}

	private static File jarFolder() throws URISyntaxException
	{
		return new File(Uninstall.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
	}
}
