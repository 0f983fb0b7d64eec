/*
 * Builds the JavaMailSender bean from the mail section of Properties. It copies host, port,
 * credentials, protocol and encoding, then sets the JavaMail SMTP properties.
 */
package eu.bratavex.uoausermanagment.configuration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;

@Configuration
public class EmailConfig {

    private static final Logger logger = LogManager.getLogger(EmailConfig.class);

    private final Mail mail;

    @Autowired
    public EmailConfig(Properties properties) {
        this.mail = properties.getMail();
    }

    @Bean
    public JavaMailSender javaMailSender() {
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();

        mailSender.setHost(mail.getHost());
        // The port is kept as text in configuration, so a null or non-numeric value makes parseInt
        // throw and bean creation fail.
        mailSender.setPort(Integer.parseInt(mail.getPort()));
        mailSender.setUsername(mail.getUsername());
        mailSender.setPassword(mail.getPassword());
        mailSender.setProtocol(mail.getProtocol());
        mailSender.setDefaultEncoding(mail.getDefaultEncoding());

        java.util.Properties props = mailSender.getJavaMailProperties();

        // STARTTLS is always switched on. Auth comes from configuration, and SSL protocols are set
        // only when configured, so the JavaMail default applies otherwise.
        props.put("mail.smtp.auth", mail.getAuth());
        props.put("mail.smtp.starttls.enable", "true");
        if(mail.getSslProtocols() != null)
            props.put("mail.smtp.ssl.protocols", mail.getSslProtocols());

        return mailSender;
    }
}
