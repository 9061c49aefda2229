// Stand-in for the host IDE's class com.m7.wide.jwebapp.JavaWebApp: a web app of Java code (class loader, JDT-based type information).
package com.m7.wide.jwebapp;

import com.bea.workshop.common.util.classloader.JarClassLoader;
import com.m7.util.FileUtil;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ITypeBinding;

public class JavaWebApp extends WebApp
{
	public JavaWebApp(WebProject project)
	{
		super(project);
	}

	public JarClassLoader getAppClassLoader()
	{
		List<URL> urls = new ArrayList<>();
		if (getClassesFolder() != null)
		{
			urls.add(FileUtil.getFileUrl(getClassesFolder()));
		}
		for (File jar : getLibraryJars())
		{
			urls.add(FileUtil.getFileUrl(jar));
		}
		return new JarClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
	}

	public boolean build() throws IOException
	{
		if (getClassesFolder() == null)
		{
			return false;
		}
		List<String> args = new ArrayList<>(List.of("-d", getClassesFolder().getPath(), "-proc:none", "-cp",
			String.join(File.pathSeparator, existing(getLibraryJars()))));
		for (File folder : getSourceFolders())
		{
			if (!folder.isDirectory())
			{
				continue;
			}
			try (Stream<Path> files = Files.walk(folder.toPath()))
			{
				for (Path p : files.filter(Files::isRegularFile).toList())
				{
					if (p.toString().endsWith(".java"))
					{
						args.add(p.toString());
					}
					else
					{
						Path target = getClassesFolder().toPath().resolve(folder.toPath().relativize(p));
						Files.createDirectories(target.getParent());
						Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
		return args.size() == 5
			|| ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) == 0;
	}

	@Override
	public DataType getDataType(String className, Object ignored)
	{
		return JavaDataType.create(this, className);
	}

	static ASTParser newParser(WebApp webApp)
	{
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		Map<String, String> options = JavaCore.getOptions();
		JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
		parser.setCompilerOptions(options);
		parser.setResolveBindings(true);
		parser.setBindingsRecovery(true);
		parser.setEnvironment(existing(webApp.getLibraryJars()), existing(webApp.getSourceFolders()), null, true);
		return parser;
	}

	static CompilationUnit parse(WebApp webApp, File file, String className, String source)
	{
		String unitName = "/" + className.replace('.', '/') + ".java";
		for (File folder : file == null ? new File[0] : webApp.getSourceFolders())
		{
			if (file.getAbsolutePath().startsWith(folder.getAbsolutePath() + File.separator))
			{
				unitName = "/" + FileUtil.getRelative(folder, file);
				break;
			}
		}
		ASTParser parser = newParser(webApp);
		parser.setUnitName(unitName);
		parser.setSource(source.toCharArray());
		return (CompilationUnit) parser.createAST(null);
	}

	static File findSourceFile(WebApp webApp, String className)
	{
		for (String name = className; !name.isEmpty(); name = name.substring(0, Math.max(name.lastIndexOf('.'), 0)))
		{
			for (File folder : webApp.getSourceFolders())
			{
				File file = new File(folder, name.replace('.', '/') + ".java");
				if (file.isFile())
				{
					return file;
				}
			}
		}
		return null;
	}

	static AbstractTypeDeclaration findTypeDeclaration(CompilationUnit cu, String className)
	{
		return findTypeDeclaration(cu.types(), className);
	}

	private static AbstractTypeDeclaration findTypeDeclaration(List<?> declarations, String className)
	{
		for (Object o : declarations)
		{
			if (o instanceof AbstractTypeDeclaration)
			{
				AbstractTypeDeclaration td = (AbstractTypeDeclaration) o;
				ITypeBinding binding = td.resolveBinding();
				if (binding != null && className.equals(binding.getQualifiedName()))
				{
					return td;
				}
				AbstractTypeDeclaration nested = findTypeDeclaration(td.bodyDeclarations(), className);
				if (nested != null)
				{
					return nested;
				}
			}
		}
		return null;
	}

	private static String[] existing(File[] files)
	{
		List<String> paths = new ArrayList<>();
		for (File f : files)
		{
			if (f.exists())
			{
				paths.add(f.getAbsolutePath());
			}
		}
		return paths.toArray(new String[0]);
	}
}
